/*
 * Configuration type with no fields, made by PluginConfigFactory.create.
 */
package com.veltevio.sdkf.config;

public class PluginConfig {
}
