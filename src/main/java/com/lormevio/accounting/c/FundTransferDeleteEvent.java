package com.lormevio.accounting.c;

/**
 * Posted when a transfer has been deleted.
 */
public class FundTransferDeleteEvent {
}
