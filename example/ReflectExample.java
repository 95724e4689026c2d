/*
 * Runs ReflectUtils against the nested Counter and prints each result; the steps share one object,
 * so each later step sees what the earlier ones left.
 */
import androidx.app.reflect.ReflectUtils;
import androidx.app.reflect.TypeToken;

// Makes an object, calls its methods and reads its private field by name, through ReflectUtils.
public class ReflectExample {
    static class Counter {
        private int count;

        private Counter(int start) {
            count = start;
        }

        int add(int amount) {
            return count += amount;
        }

        String greet(String name) {
            return "hello, " + (name == null ? "nobody" : name);
        }
    }

    public static void main(String[] args) throws Exception {
        Counter counter = ReflectUtils.newInstance(Counter.class, 5);
        System.out.println("newInstance(Counter, 5) made a " + counter.getClass().getSimpleName());
        // Counter started at 5, so add(3) raises count to 8 and returns 8.
        System.out.println("invoke add(3) = " + ReflectUtils.invoke(counter, "add", new Object[]{3}, false));
        // The TypeToken passes a null typed as String, so greet takes its "nobody" branch.
        Object greeting = ReflectUtils.invoke(counter, "greet", new Object[]{new TypeToken(String.class)}, false);
        System.out.println("invoke greet(null String) = " + greeting);
        // Reads 8, the count left by the add call above.
        System.out.println("getFieldValue count = " + ReflectUtils.getFieldValue(counter, "count", false));
    }
}
