package com.lormevio.accounting.event;

/**
 * Posted when a transfer has been deleted.
 */
public class FundTransferDeleteEvent {
}
