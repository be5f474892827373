/*
 * Supplies the application's module factories as a map keyed by string.
 */
package fr.zenberel.modules.common.config;

import java.util.Map;

import fr.zenberel.modules.common.BaseModuleFactory;

/**
 * Gives the module factories registered for the application, by key.
 */
public interface ConfigListener {

    Map<String, BaseModuleFactory> getModuleFactories();
}
