package de.mirorix.application;

/**
 * Layout options of the menus. It holds none yet.
 */
public class MenuLayoutSettings extends PropertyLoader {
}
