/*
 * Eagerly built singleton holding one instance of each service, all created together with the
 * manager when the class loads, so every caller of getInstance gets the same shared service
 * objects.
 */
package com.lormevio.accounting.service;

/**
 * Hands out the app's services.
 */
public class AppServiceManager {

    /**
     * Created during class initialization, which the JVM runs once, so no locking is needed to
     * hand it out.
     */
    private static final AppServiceManager instance = new AppServiceManager();

    private final UserExtraService userExtraService = new UserExtraService();

    private final ChargeRepository chargeRepository = new ChargeRepository();

    private final ChargeDateService chargeDateService = new ChargeDateService();

    private final UserBillService userBillService = new UserBillService();

    public static AppServiceManager getInstance() {
        return instance;
    }

    public UserExtraService getUserExtraService() {
        return userExtraService;
    }

    public ChargeRepository getChargeRepository() {
        return chargeRepository;
    }

    public ChargeDateService getChargeDateService() {
        return chargeDateService;
    }

    public UserBillService getUserBillService() {
        return userBillService;
    }
}
