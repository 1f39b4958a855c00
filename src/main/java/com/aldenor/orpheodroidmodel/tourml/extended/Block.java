package com.aldenor.orpheodroidmodel.tourml.extended;

import com.aldenor.orpheodroidmodel.tourml.Element;

/**
 * A home or menu block: its properties say what it shows and what its action is.
 */
public class Block extends Element {
}
