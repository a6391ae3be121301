package ru.melritra.pandora.otto.events.bt;

/**
 * Уведомление выбросить на уровень представления о том, что устройство не бондилось
 */
public class DeviceNotBonded {
}
