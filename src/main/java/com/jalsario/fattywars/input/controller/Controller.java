/*
 * Contract for a joystick paired with a lookup from axis numbers to Actions.
 */
package com.jalsario.fattywars.input.controller;

import com.jme.input.joystick.Joystick;

public interface Controller {

    public Action getAction(int axis);
    
    public Joystick getJoystick();
    
}
