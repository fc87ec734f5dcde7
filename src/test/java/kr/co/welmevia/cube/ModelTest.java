/*
 * Checks two model helpers. CubeEnc must round-trip a MAC and turn malformed or null input into an
 * empty string, and unknown Iot433 type numbers must map to UNKNOWN.
 */
package kr.co.welmevia.cube;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kr.co.welmevia.cube.model.Iot433Item;
import kr.co.welmevia.cube.utils.CubeEnc;

public class ModelTest extends AppTest {
    @Test
    public void cubeEncRoundTripsAndReadsMalformedOrMissingAsEmpty() {
        assertEquals("00:11:22:33:44:55", CubeEnc.dec(CubeEnc.enc("00:11:22:33:44:55")));
        assertEquals("", CubeEnc.dec("#!"));
        assertEquals("", CubeEnc.dec(null));
    }

    @Test
    public void unknownIot433TypeNumberIsUnknown() {
        // Values both above and below the known range are covered.
        assertEquals(Iot433Item.IotType.UNKNOWN, Iot433Item.getIotTypeWithInteger(99));
        assertEquals(Iot433Item.IotType.UNKNOWN, Iot433Item.getIotTypeWithInteger(-1));
    }
}
