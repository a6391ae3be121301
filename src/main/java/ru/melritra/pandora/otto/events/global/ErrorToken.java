/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package ru.melritra.pandora.otto.events.global;

public class ErrorToken {

}
