package com.example.user.box.models;

/**
 * An employee; no screen loads or reads one yet.
 */
public class Employee {
}
