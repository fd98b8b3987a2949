package app.compose;

import androidx.compose.runtime.ProvidableCompositionLocal;

import coil.compose.LocalImageLoaderKt;

public abstract class CompositionLocals {
   private static final ProvidableCompositionLocal defaultLocal;

   public static final ProvidableCompositionLocal getDefaultLocal() {
      return defaultLocal;
   }

   static {
      // coil's shared local, read once at class load, so every caller receives the same local.
      defaultLocal = LocalImageLoaderKt.getLocalImageLoader();
   }
}
