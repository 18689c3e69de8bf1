// Stands in for the "start an activity for a result" contract (obfuscated d.c_2): the input is the
// Intent to start, the output an ActivityResult; FragmentActivity.registerForActivityResult does the work.
package d;

public class c_2 {
}
