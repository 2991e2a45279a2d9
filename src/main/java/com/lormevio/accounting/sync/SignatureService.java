package com.lormevio.accounting.sync;

import com.lormevio.accounting.utils.AppLogger;

/**
 * The sync side's hooks into the local database.
 */
public class SignatureService {

    private static final AppLogger log = new AppLogger(SignatureService.class.getSimpleName());

    /**
     * Called by DBHelper each time an upgrade fails and is rethrown.
     */
    public static void onDatabaseUpgradeFailed() {
        log.error("database upgrade failed");
    }
}
