package me.cydeTro.Endergame15.other;

import java.text.ParseException;
import java.util.Date;

import me.cydeTro.Endergame15.commands.Maintenance;
import me.cydeTro.Endergame15.main.Main;

import org.bukkit.Bukkit;

public class WartungsChecker {
	/**
	 * Starts a repeating check that ends or starts maintenance mode according to the Daten.Start
	 * and Daten.Ende dates in the plugin config. The new thread only registers the task. The task
	 * itself runs on the server's main thread through the scheduler, so it can change config and
	 * broadcast directly. Each call registers another task.
	 */
	public static void check(){
		new Thread(()-> {
		     // Delay and period are 200 ticks each, so at the normal 20 ticks per second the first
		     // check runs after ten seconds and then every ten seconds.
		     Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.pl, new Runnable() {
		         @Override
		         public void run() {
		        	 try {
		        		 // Both dates are parsed before any check. An unparsable value ends the
		        		 // whole run with a printed ParseException; the lenient format reads the
		        		 // "00.00.0000/00:00" marker as a date.
		        		 Date end = Maintenance.sdf.parse(Main.pl.getConfig().getString("Daten.Ende"));
		        		 Date start = Maintenance.sdf.parse(Main.pl.getConfig().getString("Daten.Start"));

		        		 // ENDDATUM DER MANUELLEN WARTUNG
		        		 if (!Main.pl.getConfig().getString("Daten.Ende").equals("00.00.0000/00:00")){
		        			 // This branch handles manual maintenance with an end date, so it only
		        			 // acts while maintenance is on and automatic mode is off.
		        			 if (Main.pl.getConfig().getBoolean("maintenance.maintenance")==true && Main.pl.getConfig().getBoolean("maintenance.auto-maintenance")==false){
		        				 	Date now = new Date();
		        					if (now.after(end)){
		        						// Resetting Ende to the marker stops this branch and the
		        						// automatic branch from firing again on later runs.
		        						Main.pl.getConfig().set("Daten.Ende", "00.00.0000/00:00");
		        						Main.pl.getConfig().set("maintenance.maintenance", false);
		        						Main.pl.saveConfig();
		        						Bukkit.broadcastMessage(Main.getMessage("end-time-expired"));
		        					}
		        			 }
		        		 }
		        		 // AUTOMATISCHE WARTUNG
		        		 if (!Main.pl.getConfig().getString("Daten.Ende").equals("00.00.0000/00:00")){
				        	 // With automatic mode on, one run can start maintenance and then, if
				        	 // the end has also passed, end it again.
				        	 if (Main.pl.getConfig().getBoolean("maintenance.auto-maintenance")==true){
				        		 if (Main.pl.getConfig().getBoolean("maintenance.maintenance")==false){
				        			 Date now = new Date();
				        			// AUTOMATISCH AN
					        			 if (now.after(start)){
						        				 // The console is passed as the command sender, so
						        				 // any reply is sent to the console.
						        				 Maintenance.startMaintenance(Bukkit.getConsoleSender());
					        			 }
				        		 }
				        		// AUTOMATISCH AUS/ENDE
					        	 if (new Date().after(end)){
					        		 // Both flags are cleared, so a run that ends automatic
					        		 // maintenance never starts it again. Daten.Start is left
					        		 // unchanged.
					        		 Main.pl.getConfig().set("Daten.Ende", "00.00.0000/00:00");
					        		 Main.pl.getConfig().set("maintenance.maintenance", false);
					        		 Main.pl.getConfig().set("maintenance.auto-maintenance", false);
					        		 Main.pl.saveConfig();
					        		 Bukkit.broadcastMessage(Main.getMessage("end-time-expired"));
					        		 Main.pl.saveConfig();
					        	 }
				        	 }
		        		 }
			         } catch (ParseException e) {
						e.printStackTrace();
					 }
		         }
		     }, 200, 200);
		 }).start();
	}
}
