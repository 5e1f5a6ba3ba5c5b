/*
 * The dependency of a feature on a state: 0 the feature does not apply once the state is chosen,
 * 1 the feature is hidden until the state is chosen.
 */
package com.ixberex.lucid.core.score;

public class DependencyScore extends Score {

	public DependencyScore() {
	}
}
