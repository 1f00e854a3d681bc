/*
 * Contract for an item offering a name and a BigDecimal price.
 */
package com.brinovik.cart;

import java.math.BigDecimal;

public interface Saleablenew {
    String getName1();
    BigDecimal getPrice1();
}
