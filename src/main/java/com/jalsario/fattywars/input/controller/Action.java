/*
 * Names what a controller axis can drive: movement or firing on either axis, or NOTHING.
 */
package com.jalsario.fattywars.input.controller;

public enum Action {MOVE_X, MOVE_Y, FIRE_X, FIRE_Y, NOTHING}
