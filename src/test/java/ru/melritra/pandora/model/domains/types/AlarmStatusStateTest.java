package ru.melritra.pandora.model.domains.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AlarmStatusStateTest {

    @Test
    public void flagWordUnpacksAndPacksBackWithServiceModeAbove32Bits() {
        long word = (1L << 0) | (1L << 2) | (1L << 21) | (1L << 34);
        AlarmStatusState state = new AlarmStatusState(word | (1L << 32));

        assertTrue(state.isB_locked());
        assertFalse(state.isB_alarm());
        assertTrue(state.isB_engine());
        assertTrue(state.isB_door_front_left());
        assertTrue(state.isB_service_mode());
        assertEquals(word, state.toBitState());
    }
}
