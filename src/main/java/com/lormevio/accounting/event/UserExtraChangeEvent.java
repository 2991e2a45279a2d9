package com.lormevio.accounting.event;

/**
 * Posted when the current user's UserExtra row has been saved.
 */
public class UserExtraChangeEvent {
}
