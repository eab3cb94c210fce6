package com.obrinia.core.domain;

import com.obrinia.cauterets.domain.Constant;

/**
 * The core modules' name for the app's configuration. It adds no field: ConstantCore.PREF,
 * ConstantCore.SKIMOVIE_ENABLED and the others are the very fields of Constant, so a value written
 * under one name is read under the other.
 */
public class ConstantCore extends Constant {
}
