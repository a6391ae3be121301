package ru.melritra.pandora.interactor.impl.params.common;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Which track of which device TrackInteractor loads.
 */
@Data
@AllArgsConstructor
public class TrackParam {
    private Long deviceId;
    private Long id;
}
