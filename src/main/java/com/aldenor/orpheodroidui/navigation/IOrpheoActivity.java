package com.aldenor.orpheodroidui.navigation;

/**
 * An activity of the framework, as its stop strategies and fragments know it.
 */
public interface IOrpheoActivity {
}
