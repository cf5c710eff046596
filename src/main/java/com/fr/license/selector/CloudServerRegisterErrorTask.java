/*
 * Logs a cloud-server registration error and then refreshes the core license context. The checker
 * is stored, but run does not read it.
 */
package com.fr.license.selector;

import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;

class CloudServerRegisterErrorTask implements Runnable {
    final String errorMessage;
    final CloudServerLicenseSelector.CloudServerChecker checker;

    CloudServerRegisterErrorTask(CloudServerLicenseSelector.CloudServerChecker checker, String message) {
        this.checker = checker;
        this.errorMessage = message;
    }

    public void run() {
        FineLoggerFactory.getLogger().error("register error :" + errorMessage);
        FRCoreContext.refresh();
    }
}
