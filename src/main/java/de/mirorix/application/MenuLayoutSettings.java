package de.mirorix.application;

/**
 * Layout options of the menus. The first commit names no option yet, so it holds none.
 */
public class MenuLayoutSettings extends PropertyLoader {
}
