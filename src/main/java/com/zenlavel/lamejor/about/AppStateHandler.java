package com.zenlavel.lamejor.about;

/**
 * Holds the application's state. RadioApplication keeps a reference; nothing sets it yet.
 */
public class AppStateHandler {
}
