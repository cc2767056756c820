/*
 * Maps each geonote action to a fixed integer code from one to eight. Actions can then travel as
 * plain ints and be turned back into enum constants by get.
 */
package com.drarero.android.placeprops.ui.geonotes.misc;

/**
 * 
 * Codes of the performed on geonote actions : persist, delete etc.
 *
 */
public enum GeonoteAction {
    
    CREATED(1),
    DELETED(2),
    CHANGED(3),
    ENTER_GEONOTE_ID(4),
    OPEN_DETAILS(5),
    UPDATED(6),
    UPDATE_PERSON_ITEM(7),
    UPDATE_TEXT_ATTRIBUTE(8);
    
    /**
     * Set once per constant by the constructor; these values must match the cases in get.
     */
    private int mActionCode;
    
    /**
     * Constructor
     */
    private GeonoteAction(int code) {
        this.mActionCode = code;
    }
    
    /**
     * Returns action code
     */
    public int getCode() {
        return this.mActionCode;
    }
    
    /**
     * Resolves action for specified code
     * @param code Action code
     */
    public static GeonoteAction get(int code) {
        // CHANGED is the fallback: any code outside one to eight, such as 0 or 9, leaves it
        // unchanged, and get returns CHANGED rather than null.
        GeonoteAction action = CHANGED;
        switch(code) {
        case 1: 
            action = CREATED;
            break;
        case 2: 
            action = DELETED;
            break;
        case 3: 
            action = CHANGED;
            break;
        case 4: 
            action = ENTER_GEONOTE_ID;
            break;
        case 5: 
            action = OPEN_DETAILS;
            break;
        case 6: 
            action = UPDATED;
            break;
        case 7: 
            action = UPDATE_PERSON_ITEM;
            break;
        case 8: 
            action = UPDATE_TEXT_ATTRIBUTE;
            break;
        }
        return action;
    }
}
