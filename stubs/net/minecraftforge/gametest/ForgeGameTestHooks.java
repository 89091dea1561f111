// Stand-in for Forge's ForgeGameTestHooks (not rebuilt): whether game tests are on, and gathering a class's tests.
package net.minecraftforge.gametest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;

public final class ForgeGameTestHooks {

    private ForgeGameTestHooks() {
    }

    /** On with {@code -Dforge.enableGameTest=true}. */
    public static boolean isGametestEnabled() {
        return Boolean.getBoolean("forge.enableGameTest");
    }

    /**
     * The {@code @GameTest} methods of the class, each under its namespace as
     * {@code prefix/method_name}; null enabledNamespaces means every namespace.
     */
    public static Map<Identifier, TestReference> gatherTests(Class<?> holder, Set<String> enabledNamespaces) {
        String namespace = holder.getAnnotation(GameTestNamespace.class).value();
        String prefix = holder.getAnnotation(GameTestPrefix.class).value();
        Map<Identifier, TestReference> tests = new TreeMap<>(Comparator.comparing(Identifier::toString));
        if (enabledNamespaces != null && !enabledNamespaces.contains(namespace)) {
            return tests;
        }
        for (Method method : holder.getDeclaredMethods()) {
            if (method.isAnnotationPresent(GameTest.class)) {
                String name = method.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
                tests.put(Identifier.fromNamespaceAndPath(namespace, prefix + "/" + name),
                        new TestReference(helper -> invoke(method, helper)));
            }
        }
        return tests;
    }

    private static void invoke(Method method, GameTestHelper helper) {
        try {
            method.invoke(null, helper);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A gathered test: what the host runs with a fresh helper. */
    public record TestReference(Consumer<GameTestHelper> consumer) {
    }
}
