package com.lormevio.accounting.event;

/**
 * Posted when the books or their data change: changed when the books themselves changed,
 * refresh when the screens showing their data should reload.
 */
public class BooksChangeEvent {

    public boolean changed;

    public boolean refresh;
}
