/*
 * Plain holder for a user's email, password, name, surname, nickname, age and gender. All are
 * stored as strings through setters with no checks, so a caller must convert or validate before
 * setting.
 */
package com.example.user.box.models;

/**
 * The fields that sign-up and login send.
 */
public class User {

    private String email;
    private String pass;
    private String name;
    private String surname;
    private String nickName;
    /**
     * Age is a string too, so a number read from input is kept exactly as typed.
     */
    private String age;
    private String gender;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
