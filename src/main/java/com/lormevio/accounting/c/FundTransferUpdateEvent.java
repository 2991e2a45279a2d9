package com.lormevio.accounting.c;

/**
 * Posted when a transfer has been edited.
 */
public class FundTransferUpdateEvent {
}
