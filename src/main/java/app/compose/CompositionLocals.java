package app.compose;

import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class CompositionLocals {
   private static final ProvidableCompositionLocal defaultLocal;

   public static final ProvidableCompositionLocal getDefaultLocal() {
      return defaultLocal;
   }

   static {
      // Created once at class load, so every caller receives the same local.
      defaultLocal = ImageLoaderLocalKt.createLocal(null, 1, null);
   }
}
