/*
 * No-argument callback contract; Default returns a new listener whose OnInteract does nothing.
 */
package store.shootout.shootoutapp.utilities;

public interface ParameterLessListener {
    static ParameterLessListener Default() {
        return new ParameterLessListener() {
            @Override
            public void OnInteract() {
            }
        };
    }

    void OnInteract();
}
