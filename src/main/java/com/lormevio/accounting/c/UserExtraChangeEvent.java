package com.lormevio.accounting.c;

/**
 * Posted when the current user's UserExtra row has been saved.
 */
public class UserExtraChangeEvent {
}
