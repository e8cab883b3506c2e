/*
 * Plain data holder for three strings. They are set either all at once through the three-argument
 * constructor or one by one through the setters after the empty constructor. The getters return
 * them unchanged.
 */
package com.example.user.box.models;

public class Gallop {
    String hmerominia;
    String titlos;
    String body;
    public Gallop() {

    }
    public Gallop(String hmerominia, String titlos, String body) {
        this.hmerominia = hmerominia;
        this.titlos = titlos;
        this.body = body;
    }

    public String getHmerominia() {
        return hmerominia;
    }

    public void setHmerominia(String hmerominia) {
        this.hmerominia = hmerominia;
    }

    public String getTitlos() {
        return titlos;
    }

    public void setTitlos(String titlos) {
        this.titlos = titlos;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
