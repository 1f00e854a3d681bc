/*
 * Contract for an item that exposes a name and a BigDecimal price.
 */
package com.brinovik.cart;

import java.math.BigDecimal;

public interface Saleable {
    String getName1();
    BigDecimal getPrice1();
}
