/*
 * Pins down how KeyValuePair reads its key and value as the type of the default passed in. Numbers
 * and text convert where they can, and the default comes back otherwise. It also checks sub-pair
 * lookup and that the copy constructor copies deeply.
 */
package cw.cex.integrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class KeyValuePairTest {
    @Test
    public void typedGettersConvertTheValueOrGiveTheirDefault() {
        KeyValuePair number = new KeyValuePair((short) 0xA002, 300);
        // 0xA002 is 40962, which does not fit a signed short, so it wraps to 40962 - 65536 =
        // -24574, and widening to int keeps that sign.
        assertEquals((short) -24574, number.getKey((short) 0));
        assertEquals(-24574, number.getKey(0));
        assertEquals(300, number.getValue(0));
        assertEquals((short) 300, number.getValue((short) 0));
        assertEquals(300.0, number.getValue(0.0), 0);
        assertEquals(300f, number.getValue(0f), 0);
        // The getter without a default gives the value as text.
        assertEquals("300", number.getValue());

        KeyValuePair text = new KeyValuePair("k", "abc");
        assertEquals("k", text.getKey(""));
        // Text that is not a number gives the default, for the key as for the value, yet text
        // asked for as bytes comes back as its bytes.
        assertEquals(-1, text.getKey(-1));
        assertEquals(5, text.getValue(5));
        assertEquals((byte) 7, text.getValue((byte) 7));
        assertArrayEquals("abc".getBytes(), text.getValue(new byte[0]));

        KeyValuePair empty = new KeyValuePair();
        byte[] def = new byte[0];
        assertEquals("", empty.getValue());
        assertEquals("x", empty.getValue("x"));
        assertEquals(9, empty.getValue(9));
        // With no value, the very default array instance comes back.
        assertSame(def, empty.getValue(def));

        byte[] raw = { 1, 2 };
        KeyValuePair bytes = new KeyValuePair((short) 3, raw);
        // A byte array value comes back as the same instance, and asking it for an int gives the
        // default.
        assertSame(raw, bytes.getValue(new byte[0]));
        assertEquals(4, bytes.getValue(4));
    }

    @Test
    public void textOneReadsAsIntOneAndSetIntReadsBackAsText() {
        // Text "1" parses as int 1, and an int set later reads back both as "1" and as 1.
        assertEquals(1, new KeyValuePair("BINDSTATUS", "1").getValue(0));
        KeyValuePair p = new KeyValuePair();
        p.setKey("BINDSTATUS");
        p.setValue(1);
        assertEquals("1", p.getValue());
        assertEquals(1, p.getValue(0));
    }

    @Test
    public void subPairsEndInNullAndTheCopyIsDeep() {
        KeyValuePair p = new KeyValuePair((short) 0, new byte[] { 1 },
                new KeyValuePair((short) 1, "P0562"), new KeyValuePair((short) 2, "2014-01-01 08:00:00"));
        assertEquals("P0562", p.getSubKVP(0).getValue());
        assertEquals(2, p.getSubKVP(1).getKey(0));
        // Positions past the last sub-pair and negative ones give null rather than throwing.
        assertNull(p.getSubKVP(2));
        assertNull(p.getSubKVP(-1));

        // Writing into the copy's byte value and sub-pair leaves the original unchanged, so both
        // the array and the sub-pairs are copied.
        KeyValuePair copy = new KeyValuePair(p);
        copy.getValue(new byte[0])[0] = 9;
        copy.getSubKVP(0).setValue("B1318");
        assertEquals(1, p.getValue(new byte[0])[0]);
        assertEquals("P0562", p.getSubKVP(0).getValue());
        assertEquals("B1318", copy.getSubKVP(0).getValue());
        assertNull(copy.getSubKVP(2));
    }
}
