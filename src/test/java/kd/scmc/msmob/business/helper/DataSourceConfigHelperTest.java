/*
 * Checks checkTypeExcepted on pairs of field-type names. Equal names match, and a few pairs match
 * in one direction only, for example TextProp to MuliLangTextProp. null and the empty string match
 * each other, but neither matches a real type name.
 */
package kd.scmc.msmob.business.helper;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The field-type rule of the data-source designer (J12): which mobile and PC field types may be
 * mapped onto each other.
 */
class DataSourceConfigHelperTest {

    @Test
    void typesMatchWhenEqualOrOneWayCompatible() {
        assertTrue(DataSourceConfigHelper.checkTypeExcepted("DecimalProp", "DecimalProp"));
        assertTrue(DataSourceConfigHelper.checkTypeExcepted("TextProp", "MuliLangTextProp"));
        assertTrue(DataSourceConfigHelper.checkTypeExcepted("OrgProp", "MainOrgProp"));
        assertTrue(DataSourceConfigHelper.checkTypeExcepted(null, ""));

        // The TextProp pair reversed fails, so the order of the arguments matters.
        assertFalse(DataSourceConfigHelper.checkTypeExcepted("MuliLangTextProp", "TextProp"));
        assertFalse(DataSourceConfigHelper.checkTypeExcepted("TextProp", "DecimalProp"));
        assertFalse(DataSourceConfigHelper.checkTypeExcepted("TextProp", null));
        assertFalse(DataSourceConfigHelper.checkTypeExcepted(null, "TextProp"));
    }
}
