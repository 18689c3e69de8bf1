// Stand-in for the consent SDK's consent form (obfuscated name): a_2 the form-dismissed listener.
package u5;

public interface b_2 {
    interface a_2 {
        void a(e_2 error);
    }
}
