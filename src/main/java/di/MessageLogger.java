package di;

/**
 * Passes each logged line on unchanged. Only this package can create it.
 */
public final class MessageLogger implements q3.a_2.b_2 {
    MessageLogger() {
    }

    @Override // q3.a_2.b_2
    public void a(String message) {
        p2.i_2.e(message, "message");
        x3.a_2.a(message);
    }
}
