/*
 * Stand-in for AIHelp (not the real SDK): handed to listeners with each event; our callers do not
 * answer it.
 */
package net.aihelp.event;

public class Acknowledgment {
}
