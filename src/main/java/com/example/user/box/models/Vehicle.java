package com.example.user.box.models;

/**
 * A vehicle; no screen loads or reads one yet.
 */
public class Vehicle {
}
