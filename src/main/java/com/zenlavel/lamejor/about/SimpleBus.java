package com.zenlavel.lamejor.about;

/**
 * The application's event bus. RadioApplication creates and hands it out; nothing posts on it yet.
 */
public class SimpleBus {
}
