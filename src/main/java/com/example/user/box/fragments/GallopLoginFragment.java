/*
 * Shows a field for a survey code. On the button, it replaces the main content with a ListFragment
 * that is told it came from this screen and is given the trimmed code. The host must be
 * MainActivity, since the click casts the context to it.
 */
package com.example.user.box.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.user.box.MainActivity;
import com.example.user.box.R;

/**
 * Asks a survey's code and opens the survey list for it ("gallopLogin", the code as "pass").
 */
public class GallopLoginFragment extends Fragment {

    EditText codeEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallop_login, container, false);
        codeEditText = view.findViewById(R.id.gallop_code);
        view.findViewById(R.id.gallop_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every click, so each press adds another list screen on top of the back
                // stack.
                FragmentTransaction transaction = ((MainActivity) getContext()).getSupportFragmentManager().beginTransaction();
                Fragment surveyList = new ListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("parent", "gallopLogin");
                // Trimming drops spaces typed or pasted around the code before it is handed on.
                bundle.putString("pass", codeEditText.getText().toString().trim());
                surveyList.setArguments(bundle);
                transaction.replace(R.id.content, surveyList);
                // The back stack entry is named, so Back from the survey list returns to this code
                // screen.
                transaction.addToBackStack("gallopLogin");
                transaction.commit();
            }
        });
        return view;
    }
}
