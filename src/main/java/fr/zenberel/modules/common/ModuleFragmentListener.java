package fr.zenberel.modules.common;

/**
 * Host of module fragments (the activity, or a fragment passing the calls on to it).
 */
public interface ModuleFragmentListener {

    /**
     * Show the fragment in the module container.
     */
    void openFragment(AbstractModuleFragment fragment);

    /**
     * Pop up to removeFragments entries from the back stack.
     */
    void removeFragment(int removeFragments);
}
