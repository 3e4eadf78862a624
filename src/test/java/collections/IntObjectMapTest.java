/*
 * Checks that an IntObjectMap made with no size, size 0 or size 100 starts empty, prints as "{}"
 * and clones to an empty map.
 */
package collections;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntObjectMapTest {

    @Test
    public void newMapsAndTheirClonesAreEmpty() {
        IntObjectMap[] maps = {new IntObjectMap(), new IntObjectMap(0), new IntObjectMap(100)};
        for (IntObjectMap map : maps) {
            assertEquals(0, map.size());
            assertEquals("{}", map.toString());
            assertEquals("{}", map.clone().toString());
        }
    }
}
