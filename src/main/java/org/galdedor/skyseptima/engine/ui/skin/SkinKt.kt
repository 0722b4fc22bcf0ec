package org.galdedor.skyseptima.engine.ui.skin
