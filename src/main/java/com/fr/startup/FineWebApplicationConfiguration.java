package com.fr.startup;

import com.fr.third.springframework.context.annotation.Configuration;

/**
 * The Spring configuration of the web application; modules add the packages to scan under
 * {@link ServerStartupKey#SPRING_SCAN_PATH}.
 */
@Configuration
public class FineWebApplicationConfiguration {
}
