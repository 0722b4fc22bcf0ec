package org.galdedor.skyseptima.game.states.game
