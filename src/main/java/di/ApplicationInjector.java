/*
 * Hilt entry point in the singleton component through which a TwmApplication instance receives its
 * injected members.
 */
package di;

import com.ixvinix.application.TwmApplication;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = TwmApplication.class)
@GeneratedEntryPoint
public interface ApplicationInjector {
	void inject(TwmApplication application);
}
