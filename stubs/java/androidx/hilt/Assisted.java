// Stand-in for androidx.hilt.Assisted of androidx.hilt:hilt-lifecycle-viewmodel (1.0.0-alpha03, no longer served):
// marks a view model's SavedStateHandle parameter, which Hilt's view model component gives with @HiltViewModel.
package androidx.hilt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface Assisted {
}
