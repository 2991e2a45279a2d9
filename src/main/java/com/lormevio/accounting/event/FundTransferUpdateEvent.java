package com.lormevio.accounting.event;

/**
 * Posted when a transfer has been edited.
 */
public class FundTransferUpdateEvent {
}
