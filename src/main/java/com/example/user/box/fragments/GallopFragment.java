/*
 * Walks a user through a survey's questions one screen at a time and sends every answer at the
 * end. onCreate reads the first question and the full question list from the arguments, and
 * onCreateView shows that first question. Each press of next stores the current answer, moves
 * index on and shows that entry. Once index passes the last entry, it posts all collected answers
 * with the stored user id.
 */
package com.example.user.box.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.user.box.R;
import com.example.user.box.utils.Manager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Answers a survey one question at a time, starting with the one that Manager.loadSurveyContent
 * puts in the arguments. After the last, all answers go out through Manager.postSurvey.
 */
public class GallopFragment extends Fragment {

    /**
     * next overwrites questionID, type and questionBody for each new question. title, surveyID and
     * seasonsJson keep the values the arguments gave them.
     */
    String title, surveyID, questionID, type, questionBody, seasonsJson;
    JsonArray questions;
    /**
     * Holds one {question, answer} object per press of next, in question order, and is posted
     * whole as JSON text.
     */
    JsonArray answers = new JsonArray();
    /**
     * The code treats entry 0 of questions as the question the arguments describe, so the first
     * press of next shows entry 1.
     */
    int index = 0;
    TextView questionTextView;
    RadioGroup choicesGroup;
    EditText answerEditText;
    Manager manager = new Manager();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            title = bundle.getString("title", "n/a");
            surveyID = bundle.getString("survey_id", "n/a");
            questionID = bundle.getString("question_id", "n/a");
            type = bundle.getString("type", "n/a");
            questionBody = bundle.getString("questionBody", "n/a");
            seasonsJson = bundle.getString("seasonsJson");
            // A missing list becomes an empty array. In that case the first press of next already
            // posts, because index 1 is not below size 0.
            questions = JsonParser.parseString(bundle.getString("questionsJson", "[]")).getAsJsonArray();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallop, container, false);
        ((TextView) view.findViewById(R.id.gallop_title)).setText(title);
        questionTextView = view.findViewById(R.id.gallop_question);
        choicesGroup = view.findViewById(R.id.gallop_choices);
        answerEditText = view.findViewById(R.id.gallop_answer);
        Button nextButton = view.findViewById(R.id.gallop_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        showQuestion(seasonsJson == null ? null : JsonParser.parseString(seasonsJson).getAsJsonArray());
        return view;
    }

    // multiple choice shows the seasons as radio buttons, any other type a text field
    void showQuestion(JsonArray seasons) {
        questionTextView.setText(questionBody);
        choicesGroup.removeAllViews();
        answerEditText.setText("");
        // The type is compared after trimming. Any other type, including the n/a default, gets the
        // text field instead of choices.
        boolean multipleChoice = type.trim().equals("πολλαπλής επιλογής");
        if (multipleChoice) {
            for (JsonElement season : seasons) {
                RadioButton choice = new RadioButton(getContext());
                choice.setText(season.getAsString());
                choicesGroup.addView(choice);
            }
        }
        // next reads this visibility to decide which input holds the answer.
        choicesGroup.setVisibility(multipleChoice ? View.VISIBLE : View.GONE);
        answerEditText.setVisibility(multipleChoice ? View.GONE : View.VISIBLE);
    }

    void next() {
        String answer;
        if (choicesGroup.getVisibility() == View.VISIBLE) {
            // With nothing checked, the lookup finds no button and an empty answer is recorded.
            RadioButton checked = choicesGroup.findViewById(choicesGroup.getCheckedRadioButtonId());
            answer = checked == null ? "" : checked.getText().toString();
        } else {
            answer = answerEditText.getText().toString();
        }
        JsonObject item = new JsonObject();
        item.addProperty("question", questionID);
        item.addProperty("answer", answer);
        answers.add(item);

        // Example with three questions: the first two presses show entries 1 and 2. The third
        // press makes index 3, which is not below 3, so all three answers are posted.
        index++;
        if (index < questions.size()) {
            // Each entry needs _id, type and title; seasons is read only when present.
            JsonObject question = questions.get(index).getAsJsonObject();
            questionID = question.get("_id").getAsString();
            type = question.get("type").getAsString();
            questionBody = question.get("title").getAsString();
            showQuestion(question.has("seasons") ? question.get("seasons").getAsJsonArray() : null);
        } else {
            String userId = getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("user_id", "n/a");
            manager.postSurvey(getContext(), userId, surveyID, answers.toString());
        }
    }
}
