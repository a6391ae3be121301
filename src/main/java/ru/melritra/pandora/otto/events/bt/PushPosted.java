package ru.melritra.pandora.otto.events.bt;

/**
 * Оповещение выбросить на уровень представления о том, что запушено обращение на сервер
 */
public class PushPosted {
}
