package org.dorveto.model;

/**
 * Each value equals the constant's ordinal, from 0 to 3. There is no getter, and value is not read
 * anywhere.
 */
public enum VerificationLevel {
    NOT_VERIFIED(0),
    VERIFIED_ONE(1),
    VERIFIED_TWO(2),
    FULL_VERIFIED(3);
    private int value;


    VerificationLevel(int value) {
        this.value = value;
    }
}
