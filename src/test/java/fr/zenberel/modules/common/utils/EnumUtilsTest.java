/*
 * Checks that EnumUtils.fromKey matches DynamicType keys exactly and case-sensitively, giving null
 * for an unknown or null key unless a default is passed, which is then returned instead. The key
 * "PDF" maps to ARTICLE_PDF, so keys are not the constant names.
 */
package fr.zenberel.modules.common.utils;

import fr.zenberel.modules.common.DynamicType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EnumUtilsTest {

    @Test
    public void keysAreMatchedExactly() {
        assertEquals(DynamicType.ARTICLE_PDF, EnumUtils.fromKey(DynamicType.values(), "PDF"));
        assertNull(EnumUtils.fromKey(DynamicType.values(), "pdf"));
        assertNull(EnumUtils.fromKey(DynamicType.values(), null));
    }

    @Test
    public void theDefaultAnswersAnUnknownKey() {
        assertEquals(DynamicType.WEB, EnumUtils.fromKey(DynamicType.values(), "NONE", DynamicType.WEB));
        assertEquals(DynamicType.WEB, EnumUtils.fromKey(DynamicType.values(), null, DynamicType.WEB));
        assertEquals(DynamicType.PHOTO, EnumUtils.fromKey(DynamicType.values(), "PHOTO", DynamicType.WEB));
    }
}
